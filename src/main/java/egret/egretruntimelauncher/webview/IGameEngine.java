/*
 * Declares the single start hook that game entry screens implement.
 */
package egret.egretruntimelauncher.webview;

public interface IGameEngine {
    public void start();
}
