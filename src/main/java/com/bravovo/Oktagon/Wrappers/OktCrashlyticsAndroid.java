/*
 * Class with no fields or methods, so it has no behavior.
 */
package com.bravovo.Oktagon.Wrappers;

public class OktCrashlyticsAndroid {
}
