// Stand-in for the host.
package com.fenvoza.workflow.methods;

public abstract class ConditionMethod {
}
