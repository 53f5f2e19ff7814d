// Stand-in for the host's IAgent, with a map-backed agent.
package gama.api.kernel.agent;

import java.util.*;

import org.locationtech.jts.geom.Geometry;

public interface IAgent {

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	Geometry getGeometry();

	void setGeometry(Geometry geometry);

	class MapAgent implements IAgent {

		final Map<String, Object> attributes;
		Geometry geometry;

		public MapAgent(Map<String, Object> values) {
			attributes = new LinkedHashMap<>(values);
		}

		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		public void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}

		public Geometry getGeometry() {
			return geometry;
		}

		public void setGeometry(Geometry geometry) {
			this.geometry = geometry;
		}

		public String toString() {
			return attributes + "";
		}
	}
}
