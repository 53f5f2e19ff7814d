// Stand-in for the host's IScope.
package gama.api.runtime;

public interface IScope {

	java.util.Random getRandom();
}
