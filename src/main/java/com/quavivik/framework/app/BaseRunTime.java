package com.quavivik.framework.app;

/**
 * 可由RunTimeManager加载和卸载的运行时模块
 */
public abstract class BaseRunTime
{
    /**
     * RunTimeManager.load(Class, BaseRunTime) 时调用
     */
    public abstract void load(RunTimeManager runTimeManager);

    /**
     * RunTimeManager.unload(Class) 时调用
     */
    public abstract void unload();
}
