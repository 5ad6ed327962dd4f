/*
 * Creates chat view models, giving each instance its own new ChatRepository; other classes go to
 * the default factory.
 */
package ru.torsania.mobile.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.torsania.mobile.ui.chat.repository.ChatRepository

class ChatViewModelFactory() : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ChatViewModel::class.java)) {
            // Needs a public constructor taking only a ChatRepository, else getConstructor throws.
            return modelClass.getConstructor(ChatRepository::class.java)
                .newInstance(ChatRepository()) as T
        }
        return super.create(modelClass)
    }
}
