package org.veldetix.zfw.kaigongbao.zfwsupport.event;

/**
 * 编辑简历模板成功
 */
public class EditProfileSuccEvent {

}
