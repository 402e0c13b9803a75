/*
 * An immutable event that carries only an integer code, set once when it is constructed.
 */
package app.util;

/**
 * EventBus 事件：只带一个事件码（如 600：日志已发送，接收列表重新请求）
 */
public class CodeHolder<T> {
    private final int code;

    public CodeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
