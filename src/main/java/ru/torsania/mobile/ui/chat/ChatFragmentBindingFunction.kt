/*
 * Exposes FragmentChatBinding.bind as a function value from View to binding, so the chat
 * fragment's binding can be built from its root view.
 */
package ru.torsania.mobile.ui.chat

import android.view.View
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.torsania.mobile.databinding.FragmentChatBinding

internal object ChatFragmentBindingFunction : FunctionReferenceImpl(1, FragmentChatBinding::class.java, "bind", "bind(Landroid/view/View;)Lru/torsania/mobile/databinding/FragmentChatBinding;", 0), (View) -> FragmentChatBinding
{
	override fun invoke(view: View): FragmentChatBinding
	{
		return FragmentChatBinding.bind(view)
	}
}
