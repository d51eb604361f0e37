/*
 * Looks up the region of an IP address through the ip2region DbSearcher. The public invoke
 * overloads fill in the search type, the searcher and the parameter type of the ip. The private
 * invoke then picks the searcher method by reflection and calls it. toIpRegion turns the returned
 * DataBlock into an IPRegion and maps placeholder zeros to null, and every failure is logged and
 * returned as null rather than thrown.
 */
package com.elnotia.saber.starter.boxes.ip2region;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.lionsoul.ip2region.DataBlock;
import org.lionsoul.ip2region.DbConfig;
import org.lionsoul.ip2region.DbSearcher;
import org.springframework.lang.Nullable;

/**
 * org.lionsoul.ip2region
 *  jar 包的调用器
 */
@Slf4j
public class IPRegionInvoker {

    private static final Pattern SPLIT_PATTERN = Pattern.compile("\\|");

    public DataBlock invoke(String dbPath, String ip) {
        // Uses the B-tree search and opens a new DbSearcher for this one call, closed after it.
        return invoke(IPRegionSearchType.BTREE_ALGORITHM, dbPath, ip);
    }

    public DataBlock invoke(IPRegionSearchType searchType, String dbPath, long ip) {
        DbSearcher searcher = dbSearcher(dbPath);
        try {
            return invoke(searchType, searcher, ip);
        } finally {
            close(searcher);
        }
    }

    public DataBlock invoke(IPRegionSearchType searchType, String dbPath, String ip) {
        DbSearcher searcher = dbSearcher(dbPath);
        try {
            return invoke(searchType, searcher, ip);
        } finally {
            close(searcher);
        }
    }

    public DataBlock invoke(IPRegionSearchType searchType, DbSearcher searcher, long ip) {
        // Passing long.class selects the primitive-long overload, and Method.invoke unboxes the
        // boxed Long back to long.
        return invoke(searchType, searcher, ip, long.class);
    }

    public DataBlock invoke(IPRegionSearchType searchType, DbSearcher searcher, String ip) {
        return invoke(searchType, searcher, ip, String.class);
    }

    private DataBlock invoke(IPRegionSearchType searchType, DbSearcher searcher, Object ip, Class<?>... parameterTypes) {
        // A null search type falls back to binary search, unlike the two-argument invoke, which
        // chooses B-tree.
        IPRegionSearchType type = Optional.ofNullable(searchType).orElse(IPRegionSearchType.BINARY_ALGORITHM);
        DataBlock dataBlock = null;
        // 应用反射的思想，变相的进行多态处理
        try {
            // 按搜索类型确定方法名，按 ip 参数的类型确定方法重载
            Method method = null;
            switch (type) {
                case BTREE_ALGORITHM:
                    method = searcher.getClass().getMethod("btreeSearch", parameterTypes);
                    break;
                case BINARY_ALGORITHM:
                    method = searcher.getClass().getMethod("binarySearch", parameterTypes);
                    break;
                case MEMORY_ALGORITYM:
                    method = searcher.getClass().getMethod("memorySearch", parameterTypes);
                    break;
                default:
                    break;
            }
            // Any exception is caught below and the caller gets null, whether it comes from a null
            // searcher, a missing method or the search itself.
            dataBlock = (DataBlock) method.invoke(searcher, ip);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        }
        return dataBlock;
    }

    public DbSearcher dbSearcher(String dbPath) {
        return dbSearcher(null, dbPath);
    }

    public DbSearcher dbSearcher(DbConfig dbConfig, String dbPath) {
        try {
            dbConfig = Optional.ofNullable(dbConfig).orElse(new DbConfig());
            return new DbSearcher(dbConfig, dbPath);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            // A null searcher makes every later invoke with it log an error and return null.
            return null;
        }
    }

    private void close(@Nullable DbSearcher searcher) {
        try {
            if (searcher != null) {
                searcher.close();
            }
        } catch (IOException e) {
            log.error(e.getLocalizedMessage(), e);
        }
    }

    @Nullable
    public IPRegion toIpRegion(@Nullable DataBlock dataBlock) {
        if (dataBlock == null) {
            return null;
        }
        IPRegion ipInfo = new IPRegion();
        int cityId = dataBlock.getCityId();
        // A city id of 0 is stored as null, meaning unknown.
        ipInfo.setCityId(cityId == 0 ? null : cityId);
        ipInfo.setDataPtr(dataBlock.getDataPtr());

        // region： 国家|区域|省份|城市|ISP
        String region = dataBlock.getRegion();
        String[] splitInfos = SPLIT_PATTERN.split(region);
        // 确保长度，错误格式的情况
        if (splitInfos.length < 5) {
            // Padding with nulls keeps indices 0 to 4 valid. String.split also drops trailing
            // empty fields, so "X|0|Y||" gives three parts, padded to X, 0, Y, null, null and
            // filtered to country X, region null, province Y, city null, isp null.
            splitInfos = Arrays.copyOf(splitInfos, 5);
        }
        ipInfo.setCountry(filterZero(splitInfos[0]));
        ipInfo.setRegion(filterZero(splitInfos[1]));
        ipInfo.setProvince(filterZero(splitInfos[2]));
        ipInfo.setCity(filterZero(splitInfos[3]));
        ipInfo.setIsp(filterZero(splitInfos[4]));
        return ipInfo;
    }

    @Nullable
    private String filterZero(@Nullable String info) {
        if (info == null || "0".equals(info)) {
            return null;
        }
        return info;
    }

}
