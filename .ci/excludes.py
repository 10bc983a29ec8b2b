#!/usr/bin/env python3
"""Recomputes pom.xml's exclude list: compiles every source root with javac, drops the files that
have errors, and compiles again until what is left compiles clean. Writes the list between the
<!--EXCLUDES--> markers of pom.xml. Usage: python3 .ci/excludes.py [--dry]"""
import os, re, subprocess, sys, tempfile

ROOTS = ['001_training', '002_training', '003_api', '004_enhancer', '005_export', '006_api', 'stubs']
PIECE = re.compile(r'\.\d{1,2}\.java$')
ERR = re.compile(r'^(\S+\.java):\d+: error:', re.M)

BEAN = re.compile(r'^@(Service|Component|RestController|Controller|Configuration|Repository)\b', re.M)
DECL = re.compile(r'^public\s+(?:abstract\s+)?(class|interface)\s+(\w+)[^{]*', re.M)
INJECT = re.compile(r'@(?:Autowired|Resource)(?!\s*\(\s*required\s*=\s*false)[^;{]*?\s(?:private|protected|public)?\s*([A-Z]\w*)(?:<[^;]*?>)?\s+\w+\s*;')
FINAL = re.compile(r'^\s*private\s+final\s+([A-Z]\w*)(?:<[^;]*?>)?\s+\w+\s*;', re.M)

def unsatisfied(files, every):
    """Bean classes whose injected service interface or class no compiled bean provides, to a fixpoint:
    such a class compiles but keeps the program's context from starting."""
    src = {f: open(f, encoding='utf-8', errors='replace').read() for f in every}
    out = set()
    while True:
        live = [f for f in files if f not in out]
        decl = {}
        for f in every:
            m = DECL.search(src[f])
            if m:
                decl[m.group(2)] = (f, m.group(1), m.group(0))
        provided = set()
        for f in live:
            m = DECL.search(src[f])
            if not m:
                continue
            if m.group(1) == 'interface' and ('@FeignClient' in src[f] or '/mapper/' in f or 'BaseMapper' in m.group(0)):
                provided.add(m.group(2))
            elif m.group(1) == 'class' and (BEAN.search(src[f]) or '@WebFilter' in src[f]) and 'abstract' not in m.group(0):
                provided.add(m.group(2))
                provided |= set(re.findall(r'\b([A-Z]\w*)\b', m.group(0)))
        provided |= set(re.findall(r'@Bean[^;{]*?\s(?:public\s+)?([A-Z]\w*)(?:<[^>]*>)?\s+\w+\s*\(', '\n'.join(src[f] for f in live)))
        new = set()
        for f in live:
            if not BEAN.search(src[f]):
                continue
            needs = set(INJECT.findall(src[f]))
            if re.search(r'@RequiredArgsConstructor|@AllArgsConstructor', src[f]):
                needs |= set(FINAL.findall(src[f]))
            if any(t in decl and t not in provided for t in needs):
                new.add(f)
        if not new:
            return out
        out |= new

def main():
    top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    os.chdir(top)
    cpfile = os.path.join(tempfile.gettempdir(), 'teldatro-cp.txt')
    subprocess.run(['mvn', '-B', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpfile],
                   check=True, stdout=subprocess.DEVNULL)
    cp = open(cpfile).read().strip()
    files = []
    for r in ROOTS:
        for d, _, fs in os.walk(os.path.join(r, 'src/main/java')):
            files += [os.path.join(d, f) for f in fs if f.endswith('.java') and not PIECE.search(f)]
    pom = open('pom.xml').read()
    repeats = set(re.findall(r'<exclude>([^<]+)</exclude>', pom.split('<!--REPEATS-->')[1].split('<!--/REPEATS-->')[0]))
    files = [f for f in files if re.sub(r'^[^/]+/src/main/java/', '', f) not in repeats]
    bad = set()
    out = tempfile.mkdtemp()
    while True:
        todo = sorted(f for f in files if f not in bad)
        arg = os.path.join(out, 'files.txt')
        open(arg, 'w').write('\n'.join(todo))
        p = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW',
                            '--release', '17', '-encoding', 'UTF-8', '-parameters', '-d', os.path.join(out, 'c'),
                            '-cp', cp, '@' + arg], stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        errs = {os.path.normpath(f) for f in ERR.findall(p.stdout)}
        errs &= set(todo)
        print(f'{len(todo)} files, {len(errs)} with errors', file=sys.stderr)
        if p.returncode == 0:
            break
        if not errs:
            sys.exit(p.stdout[-3000:])
        bad |= errs
    bad |= unsatisfied([f for f in files if f not in bad], files)
    rel = sorted(re.sub(r'^[^/]+/src/main/java/', '', f) for f in bad)
    lines = ''.join(f'            <exclude>{r}</exclude>\n' for r in rel)
    if '--dry' in sys.argv:
        print(lines, end='')
        return
    pom = open('pom.xml').read()
    pom = re.sub(r'(<!--EXCLUDES-->\n).*?(          </excludes>)', lambda m: m.group(1) + lines + m.group(2), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
    print(f'{len(rel)} files excluded', file=sys.stderr)

if __name__ == '__main__':
    main()
