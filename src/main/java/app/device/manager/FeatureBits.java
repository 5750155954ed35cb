package app.device.manager;

import app.device.WatchController;

/**
 * Bit helpers over the device masks; index in the first two methods is 1-based.
 */
public class FeatureBits {

    /**
     * 判断某个位是否启用
     *
     * @param index 位索引，从1开始
     * @return true表示该位启用，false表示禁用
     */
    public static boolean isFeatureEnabled(int index) {
        // 获取当前的功能标志
        long features = WatchController.getInstance().getAppModule();
        // 判断第index位
        return ((features >> (index - 1)) % 2) == 1;
    }

    /**
     * 判断某个位是否启用
     *
     * @param index 位索引，从1开始
     * @return true表示该位启用，false表示禁用
     */
    public static boolean isModuleEnabled(int index) {
        // 获取当前的功能标志
        long features = WatchController.getInstance().getModule();
        // 判断第index位
        return ((features >> (index - 1)) % 2) == 1;
    }

    /**
     * 判断第0位是否为1
     *
     * @param features 功能开关数值
     * @return true表示第0位为1
     */
    public static boolean isBit0Set(long features) {
        // Also false for negative odd values, since their remainder is -1.
        return (features % 2) == 1;
    }

    /**
     * 判断第5位是否为1
     *
     * @param features 功能开关数值
     * @return true表示第5位为1
     */
    public static boolean isBit5Set(long features) {
        // 0x20 is value 32, which is the sixth bit counting from 1.
        return (((features & 0x20) != 0) ? true : false);
    }

    /**
     * 判断第2位是否为1
     *
     * @param features 功能开关数值
     * @return true表示第2位为1
     */
    public static boolean isBit2Set(long features) {
        // 0x4 is value 4, which is the third bit counting from 1.
        return (((features & 0x4) != 0) ? true : false);
    }

}
