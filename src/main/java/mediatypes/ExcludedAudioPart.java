package mediatypes;

/**
 * 标记：导出时不混入声音的媒体片段
 */
public interface ExcludedAudioPart {
}
