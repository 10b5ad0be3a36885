package cn.tellazo.templates.entity.home;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Every home category with the user's choice (app/Information/category-info).
 */
public class HomeTypeEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements IPickerViewData {
        private String uuid;
        private String name;
        /**
         * is_lock 1: always shown, cannot be deselected
         */
        private int is_lock;
        /**
         * is_exist 1: among the user's chosen categories
         */
        private int is_exist;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public int getIs_lock() {
            return is_lock;
        }

        public int getIs_exist() {
            return is_exist;
        }

        /**
         * The category pickers of the publishing screens show the name.
         */
        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
