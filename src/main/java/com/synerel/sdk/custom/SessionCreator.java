package com.synerel.sdk.custom;

import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.control.flow.SessionFlow;
import com.synerel.session.manager.SessionManager;

/**
 * Where the session module's parts come from; the app may install its own flow and manager.
 */
public class SessionCreator {

	private static SessionController sSessionController = new SessionController();
	private static SessionFlow sSessionFlow = new SessionFlow();

	public static SessionController getSessionController() {
		return sSessionController;
	}

	public static SessionFlow getSessionFlow() {
		return sSessionFlow;
	}

	public static void setSessionFlow(SessionFlow flow) {
		if (flow != null) {
			sSessionFlow = flow;
		}
	}

	public static void setSessionManager(SessionManager manager) {
		SessionManager.setInstance(manager);
	}
}
