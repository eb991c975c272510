package com.telneren.mediation;

import java.util.List;

/**
 * Async single task listener
 * 
 */
public interface IListener {

	void onSettingsLoaded();
	
	void onAppsLoaded(List<App> apps);
}
