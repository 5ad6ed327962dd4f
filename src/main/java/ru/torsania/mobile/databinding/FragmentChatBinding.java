/*
 * Maps the chat layout onto fourteen typed view references and its root ConstraintLayout, covering
 * the app bar, toolbar, message list, message entry controls and upload container. Creation always
 * runs through bind: the inflate overloads inflate the layout and pass the root on. bind resolves
 * each child id in turn, building the object only if every lookup returns a view and otherwise
 * throwing with the first missing id. Fields are final, so they reflect the views found at bind
 * time.
 */
package ru.torsania.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.torsania.mobile.R;

public final class FragmentChatBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView chatMessageAttachImageView;

  /**
   * The two FloatingActionButtons are bound from different ids, chat_message_fab and
   * chat_message_mic_fab.
   */
  @NonNull
  public final FloatingActionButton chatMessageFab;

  @NonNull
  public final FloatingActionButton chatMessageMicFab;

  /**
   * A plain EditText, unlike the TextInputEditText fields of the add-patient binding.
   */
  @NonNull
  public final EditText chatMessageSendEditText;

  /**
   * chatMessageSendLayout and chatSendMessageLayout are two separate ConstraintLayout fields bound
   * from distinct ids, so both must exist in the layout.
   */
  @NonNull
  public final ConstraintLayout chatMessageSendLayout;

  @NonNull
  public final ImageView chatMessageSentImageView;

  /**
   * The RecyclerView is returned as found; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final ConstraintLayout chatSendMessageLayout;

  @NonNull
  public final ImageView chatToolbarBack;

  @NonNull
  public final ImageView chatToolbarImageView;

  @NonNull
  public final TextView chatToolbarTextView;

  /**
   * Same id name as the frame in the add-patient binding; each binding searches only under its own
   * root, so the two do not clash.
   */
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ConstraintLayout layoutUploadFile;

  /**
   * Private, so an instance exists only after bind has found all fourteen views.
   */
  private FragmentChatBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageView chatMessageAttachImageView,
      @NonNull FloatingActionButton chatMessageFab,
      @NonNull FloatingActionButton chatMessageMicFab,
      @NonNull EditText chatMessageSendEditText,
      @NonNull ConstraintLayout chatMessageSendLayout,
      @NonNull ImageView chatMessageSentImageView, @NonNull RecyclerView chatRecyclerView,
      @NonNull ConstraintLayout chatSendMessageLayout, @NonNull ImageView chatToolbarBack,
      @NonNull ImageView chatToolbarImageView, @NonNull TextView chatToolbarTextView,
      @NonNull FrameLayout frame, @NonNull ConstraintLayout layoutUploadFile) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.chatMessageAttachImageView = chatMessageAttachImageView;
    this.chatMessageFab = chatMessageFab;
    this.chatMessageMicFab = chatMessageMicFab;
    this.chatMessageSendEditText = chatMessageSendEditText;
    this.chatMessageSendLayout = chatMessageSendLayout;
    this.chatMessageSentImageView = chatMessageSentImageView;
    this.chatRecyclerView = chatRecyclerView;
    this.chatSendMessageLayout = chatSendMessageLayout;
    this.chatToolbarBack = chatToolbarBack;
    this.chatToolbarImageView = chatToolbarImageView;
    this.chatToolbarTextView = chatToolbarTextView;
    this.frame = frame;
    this.layoutUploadFile = layoutUploadFile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view that bind was given.
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. Passing false keeps parent only as a source
    // of layout params, and the explicit addView below does the attaching, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Example: if chat_message_fab is absent, the first three ids pass and id becomes
    // R.id.chat_message_fab. The break then skips the return, and the message names that id.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.chat_message_attach_image_view;
      ImageView chatMessageAttachImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageAttachImageView == null) {
        break missingId;
      }

      id = R.id.chat_message_fab;
      FloatingActionButton chatMessageFab = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageFab == null) {
        break missingId;
      }

      id = R.id.chat_message_mic_fab;
      FloatingActionButton chatMessageMicFab = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageMicFab == null) {
        break missingId;
      }

      id = R.id.chat_message_send_edit_text;
      EditText chatMessageSendEditText = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageSendEditText == null) {
        break missingId;
      }

      id = R.id.chat_message_send_layout;
      ConstraintLayout chatMessageSendLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageSendLayout == null) {
        break missingId;
      }

      id = R.id.chat_message_sent_image_view;
      ImageView chatMessageSentImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageSentImageView == null) {
        break missingId;
      }

      id = R.id.chat_recycler_view;
      RecyclerView chatRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.chat_send_message_layout;
      ConstraintLayout chatSendMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatSendMessageLayout == null) {
        break missingId;
      }

      id = R.id.chat_toolbar_back;
      ImageView chatToolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (chatToolbarBack == null) {
        break missingId;
      }

      id = R.id.chat_toolbar_image_view;
      ImageView chatToolbarImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatToolbarImageView == null) {
        break missingId;
      }

      id = R.id.chat_toolbar_text_view;
      TextView chatToolbarTextView = ViewBindings.findChildViewById(rootView, id);
      if (chatToolbarTextView == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.layout_upload_file;
      ConstraintLayout layoutUploadFile = ViewBindings.findChildViewById(rootView, id);
      if (layoutUploadFile == null) {
        break missingId;
      }

      // All fourteen views were found; the cast fails if the layout root is not a
      // ConstraintLayout.
      return new FragmentChatBinding((ConstraintLayout) rootView, appBar,
          chatMessageAttachImageView, chatMessageFab, chatMessageMicFab, chatMessageSendEditText,
          chatMessageSendLayout, chatMessageSentImageView, chatRecyclerView, chatSendMessageLayout,
          chatToolbarBack, chatToolbarImageView, chatToolbarTextView, frame, layoutUploadFile);
    }
    // getResourceName gives the package, type and entry name for id, in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
