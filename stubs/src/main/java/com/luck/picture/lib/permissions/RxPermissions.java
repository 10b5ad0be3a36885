// Stand-in for PictureSelector 2.x's RxPermissions (not served): the members this app calls.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * true when every permission is held; otherwise the system is asked, and the answer is true
     * only when all were granted.
     */
    public Observable<Boolean> request(String... permissions) {
        boolean held = true;
        for (String permission : permissions) {
            held &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (held) {
            return Observable.just(true);
        }
        // Here the system is asked as soon as request is called, not on subscription as in the
        // library, and a PublishSubject reaches only the subscribers present when the answer
        // arrives.
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        PublishSubject<Boolean> answer = PublishSubject.create();
        fragment.answers.add(answer);
        fragment.requestPermissions(permissions, fragment.answers.size());
        return answer;
    }

    /** A view-less fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        final List<PublishSubject<Boolean>> answers = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> answer = answers.get(requestCode - 1);
            answer.onNext(granted);
            answer.onComplete();
        }
    }
}
