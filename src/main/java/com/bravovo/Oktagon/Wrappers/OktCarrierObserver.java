/*
 * Abstract Observer that leaves update, with its Observable and data, to subclasses.
 */
package com.bravovo.Oktagon.Wrappers;

import java.util.Observable;
import java.util.Observer;

abstract public class OktCarrierObserver implements Observer
{
    public abstract void update(final Observable observable, final Object data);
}
