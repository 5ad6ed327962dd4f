/*
 * A function object that returns the fragment passed to its constructor on every call.
 */
package ru.torsania.mobile.ui.examination_video

import androidx.fragment.app.Fragment

public class ThisFragmentProducer2(private val fragment: Fragment) : Function0<Fragment> {
  public override fun invoke(): Fragment {
    return fragment
  }
}
