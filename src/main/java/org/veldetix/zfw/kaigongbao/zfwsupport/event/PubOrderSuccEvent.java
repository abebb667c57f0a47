package org.veldetix.zfw.kaigongbao.zfwsupport.event;

/**
 * 发布订单成功
 */
public class PubOrderSuccEvent {

}
