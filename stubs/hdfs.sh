#!/usr/bin/env bash
# Stand-in for the cluster's `hdfs dfs` command: Hadoop's FsShell, pointed by stubs/conf at the
# mini cluster of stubs/cluster.sh, run as user hdfs. Example: stubs/hdfs.sh -ls -R /
cd "$(dirname "$0")/.."
HADOOP_USER_NAME=hdfs exec java -cp "stubs/conf:target/classes:$(cat target/classpath.txt)" org.apache.hadoop.fs.FsShell "$@"
