/*
 * Checks AddressMapper, which reads config/DefaultUdpTransportMapping.properties under
 * stingray.home and maps agent addresses to other socket addresses and back. The test checks
 * mapped and unmapped lookups. It then rewrites and deletes the file, calling checkCacheUpdate
 * each time, to see whether the mappings follow.
 */
package com.e2e.stingray.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AddressMapperTest {

	private static InetSocketAddress address(String ip, int port) throws Exception {
		return new InetSocketAddress(InetAddress.getByName(ip), port);
	}

	@Test
	void mapsFromTheFileAndFollowsItsChanges(@TempDir Path home) throws Exception {
		File map = home.resolve("config").toFile();
		map.mkdirs();
		map = new File(map, "DefaultUdpTransportMapping.properties");
		Files.write(map.toPath(), "# mapped agents\n127.0.0.5/162=127.0.0.6:1161\n127.0.0.7=127.0.0.8\n".getBytes(StandardCharsets.UTF_8));
		// Set before getInstance so that the mapper finds the file in this home.
		System.setProperty("stingray.home", home.toString());

		AddressMapper mapper = AddressMapper.getInstance();
		InetAddress agent = InetAddress.getByName("127.0.0.5");
		assertEquals(address("127.0.0.6", 1161), mapper.getSocketAddress(agent, 162));
		assertEquals(address("127.0.0.6", 1161), mapper.getSocketAddress("127.0.0.5/162"));
		assertEquals(address("127.0.0.5", 162), mapper.getReverseAddress(address("127.0.0.6", 1161)));
		// The entry has no ports, so only the address is mapped. The expected port 161 comes from
		// the one-argument lookup.
		assertEquals(address("127.0.0.8", 161), mapper.getSocketAddress(InetAddress.getByName("127.0.0.7")));
		assertEquals(InetAddress.getByName("127.0.0.8"), mapper.getActualIpAddress(InetAddress.getByName("127.0.0.7")));
		// An address with no entry comes back unchanged.
		assertEquals(address("127.0.0.9", 162), mapper.getSocketAddress("127.0.0.9/162"));

		Files.write(map.toPath(), "127.0.0.5/162=127.0.0.10:2000\n".getBytes(StandardCharsets.UTF_8));
		// Moving the modified time 5 seconds ahead makes the change visible even if the rewrite
		// falls within the file system's time resolution.
		map.setLastModified(map.lastModified() + 5000);
		AddressMapper.checkCacheUpdate();
		assertEquals(address("127.0.0.10", 2000), AddressMapper.getInstance().getSocketAddress(agent, 162));

		Files.delete(map.toPath());
		AddressMapper.checkCacheUpdate();
		// With the file gone, the old mapping no longer applies and lookups pass through in both
		// directions.
		assertEquals(address("127.0.0.5", 162), AddressMapper.getInstance().getSocketAddress(agent, 162));
		assertEquals(address("127.0.0.10", 2000), AddressMapper.getInstance().getReverseAddress(address("127.0.0.10", 2000)));
	}
}
