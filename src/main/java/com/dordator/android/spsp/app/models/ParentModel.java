/*
 * An empty Entity subclass that declares no fields or methods.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

public class ParentModel extends Entity {
}
