/*
 * Declares an empty interface that has no methods for implementers to provide.
 */
package cn.com.velnera.apiService;

public interface HomeService {
}
