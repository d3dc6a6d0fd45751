/*
 * Plugin entry class whose start and stop hooks are empty, so starting or stopping it does
 * nothing.
 */
package com.fenvoza.contentworkflow;

import com.fenvoza.framework.extend.plugin.AbstractPlugin;
import com.fenvoza.framework.extend.plugin.PluginException;

public class ContentWorkflowPlugin extends AbstractPlugin {
	@Override
	public void start() throws PluginException {
	}

	@Override
	public void stop() throws PluginException {
	}
}
