package com.sylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InitTest extends SdkTestBase {

	@Test
	public void initSucceedsAndOpensTheLoginDialog() {
		startGame();
		assertEquals("onInitSuccess 0 " + text("sylavel_init_success"), event("onInitSuccess"));
		assertTrue(dialog() instanceof com.sylavel.login.LoginDialog);
		assertTrue(dialog().isShowing());
	}
}
