package com.albetia.universitylibrary;

import org.junit.After;

/** What every job test does after each test: lets the screens' late answers land before the next test starts. */
public abstract class JobsTestBase {

	@After
	public void settle() {
		AppHost.settle();
	}
}
