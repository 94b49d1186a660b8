/*
 * Single skip(skipType, step) callback, inherited by the selection fragments' host-listener
 * interfaces.
 */
package com.evlerex.jslauncher.fragment;

public interface ISkipped {

    void skip(int skipType, int step);
}
