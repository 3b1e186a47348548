package app.legacy;

/**
 * 标记接口，无方法。
 */
@Deprecated
public interface LegacyMarker {
}
