// Stand-in for the host's IAgent.
package gama.api.kernel.agent;

import org.locationtech.jts.geom.Geometry;

public interface IAgent {

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	Geometry getGeometry();

	void setGeometry(Geometry geometry);
}
