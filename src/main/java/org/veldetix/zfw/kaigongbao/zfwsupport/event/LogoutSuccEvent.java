package org.veldetix.zfw.kaigongbao.zfwsupport.event;

/**
 * 退出登录成功Event
 */
public class LogoutSuccEvent {

}
