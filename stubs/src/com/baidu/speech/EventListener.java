// Stand-in for the Baidu speech SDK's EventListener (com.baidu.speech) in stubs/: receives the
// recognizer's events ("asr.ready", "asr.finish", ...) with their JSON params and audio data.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
