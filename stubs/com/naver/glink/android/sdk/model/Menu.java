/*
 * Plain stand-in for the Naver Cafe UI library's board menu (outside UI, not rebuilt).
 */
package com.naver.glink.android.sdk.model;

import java.io.Serializable;

public class Menu implements Serializable {
}
