package app.plugin;

import fe.Extension;

/**
 * 插件抽象，每个插件可以依赖一个父插件
 */
public interface Plugin {
    /**
     * 依赖的父插件
     */
    Plugin getParent();

    /**
     * 插件加载的扩展点功能类型
     */
    Class<?> getType();

    /**
     * 插件自身提供的扩展点
     */
    Extension[] getEntries();
}
