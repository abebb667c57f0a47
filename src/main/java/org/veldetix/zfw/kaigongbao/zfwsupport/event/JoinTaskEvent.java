/*
 * Empty marker class: its type alone signals the event, carrying no data.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.event;

public class JoinTaskEvent {

}
