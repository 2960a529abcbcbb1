package com.garlavel;

/**
 * Tells which game engine hosts the SDK.
 */
public class IFPlatform {
    // Helper classes of the Cocos engine (cocos2d-x / Creator 2.x, then Creator 3.x).
    private static final String[] COCOS_CLASSES = {"org.cocos2dx.lib.Cocos2dxHelper", "com.cocos.lib.CocosHelper"};

    /**
     * True only when the Cocos engine's classes are present; a Unity game answers false.
     */
    public static boolean IsCocosPlatform() {
        for (String className : COCOS_CLASSES) {
            try {
                Class.forName(className);
                return true;
            } catch (ClassNotFoundException e) {
                // not this engine version
            }
        }
        return false;
    }
}
