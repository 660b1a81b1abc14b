/*
 * Puts a MessageFragment into the content view and answers IUserData with the UserEntity extra, or
 * null when it is absent.
 */
package com.elvelin.framework.message;

import android.os.Bundle;

import com.elvelin.framework.activity.MessageFragment;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;

/** The message list a notification opens: MessageFragment for the user in extra "UserEntity". */
public class MessageListActivity extends SuperActivity implements IUserData {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after recreation the fragment manager restores the old fragment,
		// and adding again would stack two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commit();
		}
	}

	@Override
	public UserEntity getUserData() {
		return (UserEntity) getIntent().getSerializableExtra("UserEntity");
	}
}
