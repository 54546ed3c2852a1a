/*
 * A checked exception whose message is always a fixed Chinese text saying that initial
 * configuration is incomplete.
 */
package app.resources;

public class ConfigNotReadyException extends Exception {
    private static final long serialVersionUID = 1;

    public String getMessage() {
        return "没有完成初始化配置";
    }
}
