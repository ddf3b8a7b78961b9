package mobi.alriro.ffplayerlib.mementos;

/**
 * ExtractedAudioPart memento
 */

public class ExtractedAudioPartMemento extends AudioPartMemento {
}
