/*
 * Opens one DbSearcher from the configured database location and reuses it for every lookup. The
 * reflective search and the DataBlock conversion are left to IPRegionInvoker.
 */
package com.elnotia.saber.starter.boxes.ip2region;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.lionsoul.ip2region.DataBlock;
import org.lionsoul.ip2region.DbSearcher;
import org.springframework.core.io.DefaultResourceLoader;

/**
 * 1.将ip定位到具体区域的类
 * 2.DbSearcher类为核心类，通过它实现区域定位的查询
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Slf4j
public class IPRegionTemplate extends IPRegionInvoker {

    private DbSearcher dbSearcher;
    private IPRegionProperties ipRegionProperties;


    public IPRegionTemplate(IPRegionProperties ipRegionProperties) {
        this.ipRegionProperties = ipRegionProperties;
        try {
            // The classpath or file location is copied to a temp file, whose path string is what
            // DbSearcher is opened with, so a database inside a jar can be opened too.
            File file = File.createTempFile("ip2region", ".db");
            file.deleteOnExit();
            try (InputStream in = new DefaultResourceLoader().getResource(ipRegionProperties.getDbLocation()).getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            String path = file.getPath();
            log.info("[IPRegionTemplate] temp ip2region.db file : {}", path);
            this.dbSearcher = super.dbSearcher(path);
        } catch (Exception e) {
            // On failure the searcher stays null, so later lookups log the error and return null
            // instead of throwing.
            log.error(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Uses the given search type, or binary search when it is null.
     */
    public IPRegion getIpRegion(IPRegionSearchType searchType, long ip) {
        DataBlock dataBlock = invoke(searchType, dbSearcher, ip);
        return Optional.ofNullable(dataBlock).map(x -> super.toIpRegion(x)).orElse(null);
    }

    public IPRegion getIpRegion(IPRegionSearchType searchType, String ip) {
        DataBlock dataBlock = invoke(searchType, dbSearcher, ip);
        return Optional.ofNullable(dataBlock).map(x -> super.toIpRegion(x)).orElse(null);
    }

}
