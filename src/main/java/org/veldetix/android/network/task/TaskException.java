/*
 * Checked exception that carries a code and an optional message. getMessage picks the user-facing
 * text by priority: the explicit message, then a known TaskError name, then a non-numeric code,
 * then a generic text.
 */
package org.veldetix.android.network.task;

/**
 * 任务异常：code为错误码（可为TaskError的名称或直接是提示文字），msg为提示信息
 */
public class TaskException extends Exception {

    private static final long serialVersionUID = 1L;

    public enum TaskError {
        timeout, resultIllegal
    }

    private final String code;
    private final String msg;

    public TaskException(String code) {
        this(code, null);
    }

    public TaskException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        if (notEmpty(msg))
            return msg;
        if (TaskError.timeout.name().equals(code))
            return "网络连接超时，请稍后重试";
        if (TaskError.resultIllegal.name().equals(code))
            return "服务器返回数据异常";
        // A code made only of digits, such as "500", is never shown and falls through to the
        // generic text.
        if (notEmpty(code) && !code.matches("\\d+"))
            return code;
        return "请求失败，请稍后重试";
    }

    private static boolean notEmpty(String s) {
        // Null, blank and the literal string "null" all count as empty.
        return s != null && s.trim().length() > 0 && !"null".equals(s);
    }
}
