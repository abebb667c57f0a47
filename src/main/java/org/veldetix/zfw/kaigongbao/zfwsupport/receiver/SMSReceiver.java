/*
 * Rebuilds an incoming SMS from its PDUs, finds the first standalone run of 4 to 6 digits in the
 * joined text, and posts it as an SMSCodeEvent on the default EventBus. A message without such a
 * run posts nothing.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import de.greenrobot.event.EventBus;

import org.veldetix.zfw.kaigongbao.zfwsupport.event.SMSCodeEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信接收：从收到的短信中取出 4~6 位验证码，发出 SMSCodeEvent
 */
public class SMSReceiver extends BroadcastReceiver {

    /**
     * The lookarounds reject digits that belong to a longer number. "code 12345678" gives no
     * match; "code 4821, valid 5 min" gives 4821.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored.
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        // A long message arrives split over several PDUs.
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        if (pdus == null) {
            return;
        }
        // The format extra names the PDU encoding; when it is absent, the one-argument
        // createFromPdu is used instead.
        String format = intent.getStringExtra("format");
        StringBuilder body = new StringBuilder();
        // Parts are appended in PDU order, so a code split across two parts is still matched as
        // one run.
        for (Object pdu : pdus) {
            SmsMessage sms = format == null ? SmsMessage.createFromPdu((byte[]) pdu)
                    : SmsMessage.createFromPdu((byte[]) pdu, format);
            if (sms != null && sms.getMessageBody() != null) {
                body.append(sms.getMessageBody());
            }
        }
        Matcher m = CODE.matcher(body);
        // Only the first match is posted.
        if (m.find()) {
            EventBus.getDefault().post(new SMSCodeEvent(m.group(1)));
        }
    }
}
