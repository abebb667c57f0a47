package org.veldetix.zfw.kaigongbao.zfwsupport.event;

/**
 * 展示简历模板界面事件
 */
public class AddProfileEvent {

}
