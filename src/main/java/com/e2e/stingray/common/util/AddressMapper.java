/*
 * Translates between the addresses the program uses and real device socket addresses, using
 * key=value lines from DefaultUdpTransportMapping.properties in the stingray.home config
 * directory. Keys are host or host/port, and values are host or host:port, with 161 as the default
 * port on both sides. One shared instance is kept. checkCacheUpdate swaps in a fresh instance when
 * the file's modification time changes, or a pass-through instance when the file is missing.
 * Lookups that find no mapping return the given address.
 */
package com.e2e.stingray.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressMapper {

	private static final Logger logger = LoggerFactory.getLogger(AddressMapper.class);
	
	private static final int SNMP_PORT = 161;
	
	/**
	 * Keys are host/port text: the key as written in the file and, when it resolves, its numeric
	 * form, both pointing at the same real address.
	 */
	private final Map<String, InetSocketAddress> addressMap = new HashMap<>();
	/**
	 * Maps a real address back to the key's socket address; an entry is added only when the key
	 * resolves.
	 */
	private final Map<InetSocketAddress,InetSocketAddress> reverseMap = new HashMap<>();
	
	private static final File mapFile = new File(getMapFileName());
	/**
	 * isUpToDate compares with equality, so any change, even to an older time, counts as stale; a
	 * missing file reports 0.
	 */
	private final long lastModTime = mapFile.lastModified();

	private AddressMapper() {
		readMappingFile();
	}
	
    private void readMappingFile() {
    		if (mapFile == null || !mapFile.exists() || !mapFile.canRead())
    			return;
    		
            logger.info(">>> LOADING MAP: " + mapFile.getAbsolutePath());
            
           	BufferedReader br = null;
            
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(mapFile), Charset.defaultCharset()));
                String s;
                String lastAddr = "";
                InetAddress lastInetAddress = null;
                
                addressMap.clear();
                reverseMap.clear();
                
                int pos;
                int counter = 0;

                while ((s = br.readLine()) != null) {
                    s = s.trim();

                    // lines starting with '#' are comments
                    if (s.startsWith("#")) {
                        continue;
                    }
                    pos = s.indexOf('=');
                    // Skips blank lines and lines with nothing before the =.
                    if (pos <= 0) {
                    		continue;
                    }
                    
                    String sa = s.substring(pos + 1);
                    int port;
                    int i = sa.lastIndexOf(':');
                    if (i > 0 && (sa.indexOf(':') == i || sa.charAt(i - 1) == ']')) {
                    		port = Integer.parseInt(sa.substring(i+1));
                    		sa = sa.substring(0, i);
                    } else {
                    		port = SNMP_PORT;
                    }
                    
                    // Consecutive lines with the same real host reuse the previous lookup.
                    if (!sa.equals(lastAddr)) {
                    		lastInetAddress = InetAddress.getByName(sa);
                    		lastAddr = sa;
                    }
                    
                    InetSocketAddress fakeSA = null;
                    int fakePort = SNMP_PORT;
                    
                    i = s.indexOf('/');
                    try {
                    		if (i > 0) {
                    			fakePort = Integer.parseInt(s.substring(i+1,pos));
                    			s = s.substring(0,i);
                    		} else {
                    			s = s.substring(0,pos);
                    		}   
                    		fakeSA = new InetSocketAddress(InetAddress.getByName(s), fakePort);
                    } catch (Throwable e) {/* ignore */}
    				
                    InetSocketAddress realSA = new InetSocketAddress(lastInetAddress, port);
                    addressMap.put(s + "/" + fakePort, realSA);

                    // If the key host cannot be resolved, fakeSA stays null, so only the textual
                    // entry is stored and no reverse entry is made.
                    if (fakeSA != null) {
                        // Also stores the numeric form, so a host-name key is found by
                        // getSocketAddress(InetAddress, port).
                        addressMap.put(fakeSA.getAddress().getHostAddress() + "/" + fakePort, realSA);
                        reverseMap.put(realSA, fakeSA);
                    }
                    
                    counter++;
                }
                logger.info(">>> " + counter + " mappings loaded");
            } catch (Throwable t) {
                logger.error("Error reading mapping file", t);
            } finally {
               IOUtils.closeQuietly(br);
            }       
	}
	
	private static String getMapFileName() {
		String home = System.getProperty("stingray.home");
		return home + File.separator + "config" + File.separator + "DefaultUdpTransportMapping.properties";
	}
	
	private boolean isUpToDate() {
		return (mapFile.lastModified() == lastModTime); 
	}

	/**
	 * Pass-through instance used when the file is missing. Its constructor still runs
	 * readMappingFile, so mapFile must be initialized above it.
	 */
	private static final AddressMapper noMappingInstance = new AddressMapper() {
		@Override
		public InetAddress getActualIpAddress(InetAddress addr) {
			return addr;
		}
		
		@Override
		public InetSocketAddress getReverseAddress(SocketAddress realSA) {
			if (realSA instanceof InetSocketAddress) {
				return (InetSocketAddress) realSA;
			}
			return null;
		}
		
		@Override
		public InetSocketAddress getSocketAddress(InetAddress addr, int port) {
			return new InetSocketAddress(addr, port);
		}
		
		@Override
		public InetSocketAddress getSocketAddress(InetAddress addr) {
			return new InetSocketAddress(addr, SNMP_PORT);
		}
		
		@Override
		public InetSocketAddress getSocketAddress(String addrPort) throws UnknownHostException {
            int i = addrPort.indexOf('/');
            int port;
            InetAddress addr;

			if (i > 0) {
				port = Integer.parseInt(addrPort.substring(i + 1));
				addr = InetAddress.getByName(addrPort.substring(0, i));
			} else {
				port = SNMP_PORT;
				addr = InetAddress.getByName(addrPort);
			}
			
			return new InetSocketAddress(addr, port);
		}
	};
	
	/**
	 * Declared before the static block, so this null assignment runs first and does not wipe the
	 * instance that the block sets.
	 */
	private static AddressMapper instance = null;
	static {
        checkCacheUpdate();
	}
	
    public static void checkCacheUpdate() {
	    	if (!mapFile.exists()) {
	    		if (instance != noMappingInstance) {		// file does not exist
		        synchronized(mapFile) {
			    		instance = noMappingInstance;
		        }
	    		}
	    	} else {
		        synchronized(mapFile) {
					// E.g. if there is no file at class load, an instance records time 0, so once
					// the file appears its nonzero time makes this build a real mapper.
					if(instance == null || !instance.isUpToDate()) {		// file has been updated
					    instance = new AddressMapper();
					}
		        }
	    	}
    }
		
	/**
	 * Does not look at the file; callers see changes only after checkCacheUpdate runs.
	 */
	public static AddressMapper getInstance() {
		return instance;
	}

	public InetAddress getActualIpAddress(InetAddress addr) {
		// Only mappings whose key side uses port 161 are consulted.
		InetSocketAddress isa = addressMap.get(addr.getHostAddress() + "/" + SNMP_PORT);
		return isa == null ? addr : isa.getAddress();
	}

	public InetSocketAddress getSocketAddress(InetAddress addr) {
		return getSocketAddress(addr, SNMP_PORT);
	}

	public InetSocketAddress getSocketAddress(InetAddress addr, int port) {
		InetSocketAddress isa = addressMap.get(addr.getHostAddress() + "/" + port);
		return isa != null ? isa : new InetSocketAddress(addr, port);
	}
    
	public InetSocketAddress getReverseAddress(SocketAddress realSA) {
		InetSocketAddress res = reverseMap.get(realSA);
		if (res == null && realSA instanceof InetSocketAddress) {
			res = (InetSocketAddress) realSA;
		}
		return res;
	}
	
	public InetSocketAddress getSocketAddress(String addrPort) throws UnknownHostException {
		// Tries an exact text match first, so host-name keys match as written; otherwise parses
		// host/port, defaulting to 161. A non-numeric port throws NumberFormatException.
		InetSocketAddress isa = addressMap.get(addrPort);
		if (isa != null) {
			return isa;
		}
		int port;
		InetAddress addr;
		int i = addrPort.indexOf('/');

		if (i > 0) {
			port = Integer.parseInt(addrPort.substring(i + 1));
			addr = InetAddress.getByName(addrPort.substring(0, i));
		} else {
			port = SNMP_PORT;
			addr = InetAddress.getByName(addrPort);
		}
		
		return new InetSocketAddress(addr, port);
	}
}
