// Stand-in for the Egret runtime's player interface (the engine is not rebuilt here): only the
// nested callback type that the host registers.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
