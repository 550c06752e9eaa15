package fe;

/**
 * 插件提供的扩展点
 */
public interface Extension {
}
