package com.quavarix.dyrsty.pages.voice;

/**
 * What a voice input view reports while the user speaks.
 */
public interface IVoiceCallBack {

    /**
     * The recognizer's current guess for the sentence being spoken; the next one replaces it.
     */
    void sentPartialText(String part);

    /**
     * The final text of a sentence.
     */
    void sentFinishText(String confirm);

    void voiceInputStart();

    void voiceInputEnd();
}
