package cn.tellazo.templates.receiver;

import cn.jpush.android.service.JCommonService;

/**
 * JPush common service subclass with no behaviour of its own.
 */
public class CustomService extends JCommonService {

}
