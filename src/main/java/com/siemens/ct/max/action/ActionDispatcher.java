package com.siemens.ct.max.action;

import com.siemens.ct.max.MaxException;
import com.siemens.ct.max.model.Action;
import com.siemens.ct.max.model.Page;

/**
 * Runs actions. The one handler is <code>action://downloader</code> with the method
 * <code>start</code>, which downloads the parameter <code>src</code>.
 */
public class ActionDispatcher {
	private static ActionDispatcher instance;

	/**
	 * Returns the instance of this singleton.
	 * 
	 * @return Instance of this singleton.
	 */
	public static ActionDispatcher getInstance() {
		if (instance == null)
			instance = new ActionDispatcher();

		return instance;
	}

	/**
	 * Runs an action.
	 * 
	 * @param origin The page the action was started from.
	 * @param action The action.
	 * @param wait <code>true</code> runs it in this thread, <code>false</code> in a thread of its own.
	 * @throws MaxException The action failed; only thrown when waiting.
	 */
	public void execute(Page origin, Action action, boolean wait) throws MaxException {
		if ("action://downloader".equals(action.getUri()) && "start".equals(action.getMethod())) { //$NON-NLS-1$ //$NON-NLS-2$
			Downloader downloader = new Downloader(action.getParameter("src"), origin); //$NON-NLS-1$
			if (wait) {
				downloader.download();
			} else {
				new Thread(downloader).start();
			}
		}
	}
}
