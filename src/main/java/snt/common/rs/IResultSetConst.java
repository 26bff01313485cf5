package snt.common.rs;

/**
 * Constants shared by the result set tools; none is defined yet.
 */
public interface IResultSetConst {
}
