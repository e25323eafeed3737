/*
 * Gson target for the JSON in a push's extra fields; PushReceiver stores it in the saved list, and
 * push_type, a primitive int, reads 0 when missing.
 */
package com.lanvodor.app.msg;

import lombok.Data;

/**
 * 推送消息（JPush 附加字段的 JSON）。push_type 决定消息中心的显示样式。
 */
@Data
public class PushMsg {
    int push_type;
    String message_icon;
    String message_name;
    String message_title;
    String message_add_time;
    String message_attr_image_1;
    String message_attr_image_2;
    String message_attr_image_3;
    /**
     * 点击消息后依次执行的动作
     */
    ActionList page_list;
}
