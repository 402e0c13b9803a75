// Stand-in for the Baidu speech SDK's EventManager (com.baidu.speech) in stubs/: takes commands
// ("asr.start", "asr.stop", ...) and reports events to the registered listeners.
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
