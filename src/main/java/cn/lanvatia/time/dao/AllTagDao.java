/*
 * Declares a class in the dao package that holds no fields or methods.
 */
package cn.lanvatia.time.dao;

public class AllTagDao {

}
