// Stand-in for the EasyFloat library (com.lzf.easyfloat), which no registry serves: only the members this app calls.
package com.lzf.easyfloat.enums;

/** When a float window shows. */
public enum ShowPattern {
    /** While the app is in front: the float sits over the activity it was shown from until dismissed. */
    FOREGROUND
}
