package app.plugin;

/**
 * 插件容器，提供按构件类型查询插件的接口
 */
public interface PluginFinder {

    /**
     * 依据构件类型获取该构件对应的插件
     */
    Plugin findPlugin(Class<?> type);
}
