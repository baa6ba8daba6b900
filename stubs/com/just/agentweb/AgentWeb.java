// Stand-in for AgentWeb (com.just.agentweb): the app only names the type.
package com.just.agentweb;

public class AgentWeb {
}
