/*
 * Empty subclass of the library's LazyFragment. It gives app fragments a common type without
 * adding any behavior.
 */
package com.mellania.calorieCal.ui.base;

import com.shizhefei.fragment.LazyFragment;

public class CCLazyFragment extends LazyFragment {
}
